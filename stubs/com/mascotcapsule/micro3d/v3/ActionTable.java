package com.mascotcapsule.micro3d.v3;

import java.io.IOException;

/**
 * Stand-in for the phone's MascotCapsule Micro3D v3 API: motion data read from a resource. The
 * motion format is the renderer's and is not read, so a table reports no frames.
 */
public class ActionTable
{
	private byte[] data;

	public ActionTable(String name) throws IOException
	{
		data = Figure.read(name);
	}

	public int getNumFrames(int action)
	{
		return 0;
	}

	public void dispose()
	{
		data = null;
	}
}
