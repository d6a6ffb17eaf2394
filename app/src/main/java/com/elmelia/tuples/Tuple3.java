package com.elmelia.tuples;

/**
 * Three values read together, e.g. three columns of one row.
 */
public class Tuple3<T1, T2, T3> {
	public T1 a;
	public T2 b;
	public T3 c;

	public Tuple3(T1 a, T2 b, T3 c) {
		this.a = a;
		this.b = b;
		this.c = c;
	}
}
