package com.mascotcapsule.micro3d.v3;

import javax.microedition.lcdui.Graphics;

/**
 * Stand-in for the phone's MascotCapsule Micro3D v3 API: the renderer. The phone draws figures
 * into the bound Graphics; this stand-in draws nothing.
 */
public class Graphics3D
{
	private Graphics target;

	public void bind(Graphics g)
	{
		target = g;
	}

	public void release(Graphics g)
	{
		target = null;
	}

	public void flush()
	{
	}

	public void renderFigure(Figure figure, int x, int y, FigureLayout layout, Effect3D effect)
	{
	}

	public void renderPrimitives(Texture texture, int x, int y, FigureLayout layout, Effect3D effect,
			int command, int count, int[] vertices, int[] normals, int[] textureCoordinates, int[] colors)
	{
	}
}
