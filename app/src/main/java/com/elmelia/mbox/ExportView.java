/*
 * Empty Binding subclass with no members of its own.
 */
package com.elmelia.mbox;

import com.jalnetor.commons.binding.Binding;

public class ExportView extends Binding {

}
