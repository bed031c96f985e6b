/*
 * Turns a stored digit sequence into HTML rows for display: setData fills the shared static
 * fields, then formatRows reads them, so setData must run first. Entry 0 is the integer part,
 * printed with its sign and a point. Later entries are single digits running up to a -1
 * terminator, and one entry is highlighted in green.
 */
package app.fraction;

import java.util.ArrayList;

public class FractionRows {
	public static long[] values;
	public static int highlightIndex;
	public static Boolean negative;


	public static void setData(long[] values, int highlightIndex, Boolean negative) {
		FractionRows.highlightIndex = highlightIndex;
		FractionRows.values = values;
		FractionRows.negative = negative;
	}


	/**
	 * Each row holds at most maxWidth characters, counting entry 0's text plus its point. Example:
	 * values {3,1,4,1,5,-1}, width 4 and no highlight give rows "3.14" and "15", each followed by
	 * a closing font tag.
	 */
	public static ArrayList<ParcelableItem> formatRows(int maxWidth) {
		ArrayList<ParcelableItem> formattedRows = new ArrayList<>();
		StringBuilder rowBuilder = new StringBuilder();
		String numberString;
		int sumLength = 0;
		int i = 0;
		int r = 0;
		int rowCount = 0;
		while (i < values.length && sumLength <= maxWidth) {
			if (r == 0) {
				sumLength = String.valueOf(values[0]).length();
			}
			if (r == highlightIndex) {
				rowBuilder.append("<font color='#009f00'>");
				rowBuilder.append(values[r]);
			} else {
				if (r != 0) {
					numberString = String.valueOf(values[r]);
					rowBuilder.append(numberString);
				} else {
					numberString = negative ? ("-" + values[r]) + "." : ("" + values[r]) + ".";
					rowBuilder.append(numberString);
				}
			}
			sumLength++;
			r++;
			i++;
			// A value of -1 marks the end of the digits.
			if (sumLength == maxWidth || r == values.length || values[r] == -1) {
				if (values[r] == -1) {
					i = values.length;
				}
				// A row that the highlight began before is green throughout.
				if (highlightIndex < r && rowBuilder.indexOf("<font") < 0) {
					formattedRows.add(new ParcelableItem("<font color='#009f00'>" + rowBuilder.toString() + "</font>"));
				} else {
					formattedRows.add(new ParcelableItem(rowBuilder.toString() + "</font>"));
				}
				rowCount++;
				rowBuilder.setLength(0);
				sumLength = 0;
			}
		}
		return formattedRows;
	}
}
