// Stand-in for com.lidroid.xutils.db.sqlite.Selector (xUtils 2.x, not served as a usable jar): a query
// on one entity's table; every where(column, op, value) adds a condition joined by AND, the value
// going in as an SQL parameter.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Selector {

	private static final List<String> OPERATORS = Arrays.asList("=", "!=", "<>", "<", "<=", ">", ">=", "LIKE");

	private final Class<?> entityType;
	private final StringBuilder whereClause = new StringBuilder();
	private final List<String> whereArgs = new ArrayList<String>();

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(String columnName, String op, Object value) {
		if (columnName == null || !columnName.matches("[A-Za-z_][A-Za-z0-9_]*")) {
			throw new IllegalArgumentException("bad column name: " + columnName);
		}
		String operator = op == null ? "" : op.trim().toUpperCase();
		if (!OPERATORS.contains(operator)) {
			throw new IllegalArgumentException("bad operator: " + op);
		}
		if (whereClause.length() > 0) {
			whereClause.append(" AND ");
		}
		whereClause.append('"').append(columnName).append('"');
		if (value == null) {
			if ("=".equals(operator)) {
				whereClause.append(" IS NULL");
			} else if ("!=".equals(operator) || "<>".equals(operator)) {
				whereClause.append(" IS NOT NULL");
			} else {
				throw new IllegalArgumentException("null value with operator " + op);
			}
		} else {
			whereClause.append(' ').append(operator).append(" ?");
			whereArgs.add(value instanceof Boolean ? (((Boolean) value) ? "1" : "0") : value.toString());
		}
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	/**
	 * The conditions with ? for each value, or null when there are none.
	 */
	public String getWhereClause() {
		return whereClause.length() == 0 ? null : whereClause.toString();
	}

	public String[] getWhereArgs() {
		return whereArgs.toArray(new String[whereArgs.size()]);
	}
}
