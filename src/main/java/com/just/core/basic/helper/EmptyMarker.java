/*
 * Declares an empty final class with no fields or methods.
 */
package com.just.core.basic.helper;

public final class EmptyMarker {
}
