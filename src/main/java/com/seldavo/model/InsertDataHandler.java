/*
 * Callback base whose only member, insertSuccess, a subclass supplies.
 */
package com.seldavo.model;

public abstract class InsertDataHandler {
    public abstract void insertSuccess();
}
