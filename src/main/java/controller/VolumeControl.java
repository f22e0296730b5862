/*
 * Listens on a serial device in an endless loop and runs a shell script for each recognized
 * one-byte command. The connected flag switches each pass between trying to open the port and
 * reading one byte. A timeout or port error closes the port and clears the flag, so the next pass
 * reopens it. Received bytes are matched against Message values, and unmatched bytes are only
 * printed.
 */
package controller;

import java.awt.AWTException;
import java.io.IOException;

import jssc.SerialPort;
import jssc.SerialPortException;
import jssc.SerialPortTimeoutException;

public class VolumeControl {
	
    public static void main (String args[]) throws AWTException, IOException, InterruptedException, SerialPortException {
        String filePathVolumeIncrease = "src/main/java/controller/volume_increase.sh";
        String filePathVolumeDecrease = "src/main/java/controller/volume_decrease.sh";
        String filePathToggleMute = "src/main/java/controller/ToggleMute.sh";
        String filePathPlayPause = "src/main/java/controller/PlayPause.sh";
        
        Boolean connected = false;
        SerialPort serialPort = new SerialPort("/dev/tty.volume-DevB");
        
        while(true) {
        	if (connected) {
	        	try {
					// The read waits up to 600 ms for one byte. The byte widens to int with its
					// sign, so values above 127 become negative and match no Message.
					int msg = serialPort.readBytes(1, 600)[0];
					System.out.println((char)msg);
					if (msg == Message.INCREASE.getValue()) {
						Runtime.getRuntime().exec(filePathVolumeIncrease);
					} else if (msg == Message.DECREASE.getValue()) {
						Runtime.getRuntime().exec(filePathVolumeDecrease);
					} else if (msg == Message.TOGGLE_MUTE.getValue()) {
						Runtime.getRuntime().exec(filePathToggleMute);
					} else if (msg == Message.ALIVE.getValue()) {
						// keep-alive ping, nothing to do
					}
					
					
				} catch (SerialPortTimeoutException e) {
					// 600 ms without a byte counts as a lost link, so the else branch reopens the
					// port.
					connected = false;
					serialPort.closePort();
				} catch (SerialPortException e) {
					// Other port errors, such as the device going away, also close the port for reopening.
					e.printStackTrace();
					connected = false;
					serialPort.closePort();
				}
        	} else {
        		System.out.println("not connected");
        		try {
					serialPort.openPort();
					// The port runs at 9600 baud with 8 data bits, 1 stop bit and no parity.
					serialPort.setParams(9600, 8, 1, 0);
					connected = true;
					System.out.println("connected");
				} catch (Exception e1) {
					// Any open or setup failure leaves the flag false, so the loop retries after
					// the short pause.
					connected = false;
				}
        		// wait a little before the next connection attempt
        		Thread.sleep(10);
        	}
        } 
        
    }
}
