/*
 * Declares an empty public class with no fields or methods.
 */
package com.zalmedex.utils;

public class ProjectUtils
{
}
