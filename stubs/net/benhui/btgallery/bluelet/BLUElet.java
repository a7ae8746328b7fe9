/*
 * Stand-in for net.benhui.btgallery.bluelet.BLUElet, the Bluetooth discovery screen the MIDlet
 * bundles; no registry serves it. Written from its callers: an inquiry fills the list with device
 * names, picking one fires SELECTED and searches it for the services, a found service fires
 * COMPLETED, Back fires BACK.
 */
package net.benhui.btgallery.bluelet;

import java.io.IOException;
import java.util.Vector;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

public class BLUElet
	implements CommandListener, DiscoveryListener
{
	public static final Command SELECTED = new Command("Select", Command.SCREEN, 1);
	public static final Command BACK = new Command("Back", Command.BACK, 1);
	public static final Command COMPLETED = new Command("Completed", Command.SCREEN, 1);

	private MIDlet midlet;
	private CommandListener listener;
	private List list;
	private DiscoveryAgent agent;
	private UUID[] services;
	private Vector devices = new Vector();
	private RemoteDevice selectedDevice;
	private ServiceRecord firstService;

	public BLUElet(MIDlet midlet, CommandListener listener)
	{
		this.midlet = midlet;
		this.listener = listener;
	}

	public void startApp()
	{
		list = new List("Bluetooth Devices", List.IMPLICIT);
		list.addCommand(BACK);
		list.setCommandListener(this);
	}

	public void startInquiry(int accessCode, UUID[] services)
	{
		this.services = services;
		try {
			agent = LocalDevice.getLocalDevice().getDiscoveryAgent();
			agent.startInquiry(accessCode, this);
		}
		catch (IOException e) {
			message(e.toString());
		}
	}

	public Displayable getUI()
	{
		return list;
	}

	public RemoteDevice getSelectedDevice()
	{
		return selectedDevice;
	}

	public ServiceRecord getFirstDiscoveredService()
	{
		return firstService;
	}

	public void destroyApp(boolean unconditional)
	{
		if (agent != null) {
			agent.cancelInquiry(this);
		}
	}

	private void message(String text)
	{
		Display.getDisplay(midlet).setCurrent(new Alert("Bluetooth", text, null, AlertType.INFO), list);
	}

	public void commandAction(Command command, Displayable displayable)
	{
		if (command == List.SELECT_COMMAND && list.getSelectedIndex() >= 0) {
			agent.cancelInquiry(this);
			selectedDevice = (RemoteDevice) devices.elementAt(list.getSelectedIndex());
			listener.commandAction(SELECTED, list);
			try {
				agent.searchServices(null, services, selectedDevice, this);
			}
			catch (IOException e) {
				message(e.toString());
			}
		} else if (command == BACK) {
			listener.commandAction(BACK, list);
		}
	}

	// DiscoveryListener methods

	public void deviceDiscovered(RemoteDevice device, DeviceClass deviceClass)
	{
		String name;
		try {
			name = device.getFriendlyName(false);
		}
		catch (IOException e) {
			name = device.getBluetoothAddress();
		}
		devices.addElement(device);
		list.append(name, null);
	}

	public void inquiryCompleted(int discType)
	{
	}

	public void servicesDiscovered(int transID, ServiceRecord[] records)
	{
		if (firstService == null) {
			firstService = records[0];
		}
	}

	public void serviceSearchCompleted(int transID, int respCode)
	{
		if (firstService != null) {
			listener.commandAction(COMPLETED, list);
		} else {
			message("No service found on this device.");
		}
	}
}
