package com.zalmedex.model;

/**
 * Declares no fields or methods.
 */
public class CurrentLocation {
}
