package com.jalnetor.commons.binding;

/**
 * A binding of a view that shows a value: text, and for subclasses a checked state; all
 * behaviour comes from TextViewBinding.
 */
public class ValueBinding extends TextViewBinding {
}
