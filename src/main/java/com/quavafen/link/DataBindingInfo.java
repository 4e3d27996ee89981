/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package com.quavafen.link;

public class DataBindingInfo {
}
