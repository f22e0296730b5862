/*
 * Maps each serial command to the byte value the device sends.
 */
package controller;

public enum Message {
	INCREASE(105),
	DECREASE(100),
	ALIVE(97),
	TOGGLE_MUTE(109);
	
	private int value;
	
	Message(int value)
	{
		this.value = value;
	}
	
	public int getValue() { return this.value; };
}
