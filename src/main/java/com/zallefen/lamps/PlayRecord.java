/*
 * Holds one move for undo: the three board indices the move changed and the value each held before
 * it.
 */
package com.zallefen.lamps;

public class PlayRecord {
	
	int coord1, coord2, c;
	Integer old1, old2, oldC;
	
	public PlayRecord(int coord1, int coord2, int c, Integer old1, Integer old2, Integer oldC) {
		this.coord1 = coord1;
		this.coord2 = coord2;
		this.c = c;
		this.old1 = old1;
		this.old2 = old2;
		this.oldC = oldC;
	}
}
