package com.mascotcapsule.micro3d.v3;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the phone's MascotCapsule Micro3D v3 API: a model read from a resource. The model
 * format is the renderer's, so the data is only kept.
 */
public class Figure
{
	private byte[] data;
	private Texture texture;
	private ActionTable actionTable;
	private int action, frame;

	public Figure(String name) throws IOException
	{
		data = read(name);
	}

	public void setTexture(Texture texture)
	{
		this.texture = texture;
	}

	public void setPosture(ActionTable actionTable, int action, int frame)
	{
		this.actionTable = actionTable;
		this.action = action;
		this.frame = frame;
	}

	public void dispose()
	{
		data = null;
		texture = null;
		actionTable = null;
	}

	/**
	 * Reads a whole resource; a missing one throws IOException, as on the phone.
	 */
	static byte[] read(String name) throws IOException
	{
		InputStream in = Figure.class.getResourceAsStream(name);
		if(in == null)
		{
			throw new IOException("resource not found: " + name);
		}
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while((n = in.read(buffer)) > 0)
			{
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		}
		finally
		{
			in.close();
		}
	}
}
