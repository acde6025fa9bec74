/*
 * Undoes moves on the board array given to the constructor: records are pushed as moves happen,
 * and oneStepBack pops the newest and writes its three old values back, so moves undo last first.
 */
package com.zallefen.lamps;

import java.util.Stack;

public class PlayRecorder {
	
	private Integer[] matrix;
	private Stack<PlayRecord> records = new Stack<PlayRecord>();
	
	public PlayRecorder(Integer[] matrix) {
		this.matrix = matrix;
	}
	
	public void addRecord(PlayRecord record) {
		records.push(record);
	}
	
	public boolean recordExists() {
		return !records.empty();
	}
	
	public void oneStepBack() {
		// Stack.pop throws EmptyStackException on an empty stack, so callers check recordExists
		// first.
		PlayRecord record = records.pop();
		matrix[record.coord1] = record.old1;
		matrix[record.coord2] = record.old2;
		matrix[record.c] = record.oldC;
	}
}
