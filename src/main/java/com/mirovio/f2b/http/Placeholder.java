/*
 * Declares an empty class with no fields or methods.
 */
package com.mirovio.f2b.http;

public class Placeholder {
}
