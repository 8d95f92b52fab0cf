/*
 * Stand-in for ActiveAndroid (no registry serves it): starts a SELECT query. See README.
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {

	public From from(Class<? extends Model> table) {
		return new From(table);
	}
}
