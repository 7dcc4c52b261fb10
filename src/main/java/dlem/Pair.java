package dlem;

/**
 *  Contains a pair of objects
 *
 */
public class Pair {
	public Object v1;
	public Object v2;

	public Pair(Object v1, Object v2) {
		this.v1 = v1;
		this.v2 = v2;
	}
}
