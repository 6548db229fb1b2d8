package com.mascotcapsule.micro3d.v3;

/**
 * Stand-in for the phone's MascotCapsule Micro3D v3 API: a texture made from an 8-bit BMP image
 * in memory, kept for the renderer.
 */
public class Texture
{
	private byte[] bmp;
	private boolean forModel;

	public Texture(byte[] bmp, boolean forModel)
	{
		if(bmp == null || bmp.length < 2 || bmp[0] != 'B' || bmp[1] != 'M')
		{
			throw new IllegalArgumentException("not a BMP image");
		}
		this.bmp = bmp;
		this.forModel = forModel;
	}

	public void dispose()
	{
		bmp = null;
	}
}
