/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.mirovio.f2b.views;

public class Placeholder {
}
