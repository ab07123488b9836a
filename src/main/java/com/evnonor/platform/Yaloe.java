/*
 * Declares an empty class that has no fields or methods.
 */
package com.evnonor.platform;

public class Yaloe {
}
