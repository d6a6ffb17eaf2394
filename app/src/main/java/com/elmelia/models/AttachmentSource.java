package com.elmelia.models;

/**
 * Where an attachment comes from (Task.itemModel). No code reads a member of it.
 */
public class AttachmentSource {
}
