/*
 * Exposes a row count and a row height together.
 */
package dlem;

interface Rows {
	int getRowCount();
	int getRowHeight();
}
