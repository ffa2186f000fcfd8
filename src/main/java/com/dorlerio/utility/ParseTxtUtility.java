/*
 * Declares an empty utility class with no fields or methods.
 */
package com.dorlerio.utility;

public class ParseTxtUtility {
}
