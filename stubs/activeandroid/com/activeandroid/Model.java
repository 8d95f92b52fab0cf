/*
 * Stand-in for ActiveAndroid (no registry serves it): the base class of a table row. See README.
 */
package com.activeandroid;

/**
 * Empty here; ActiveAndroid's Model also holds the row id and save and delete.
 */
public abstract class Model {
}
