/*
 * Singleton marker value; the private constructor makes INSTANCE the only object.
 */
package app.common;

public final class Unit {
	public static final Unit INSTANCE = new Unit();

	private Unit() {
	}

	@Override
	public final String toString() {
		return "kotlin.Unit";
	}
}
