package com.mascotcapsule.micro3d.v3;

/**
 * Stand-in for the phone's MascotCapsule Micro3D v3 API: the shading and light a figure is drawn
 * with, kept for the renderer.
 */
public class Effect3D
{
	public static final int NORMAL_SHADING = 0;

	private int shadingType = NORMAL_SHADING;
	private Light light;

	public void setShadingType(int shading)
	{
		shadingType = shading;
	}

	public void setLight(Light light)
	{
		this.light = light;
	}
}
