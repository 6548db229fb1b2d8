package com.mascotcapsule.micro3d.v3;

/**
 * Stand-in for the phone's MascotCapsule Micro3D v3 API: where and how a figure is projected,
 * kept for the renderer.
 */
public class FigureLayout
{
	private int near, far, angle;
	private int centerX, centerY;
	private AffineTrans affineTrans;

	public void setPerspective(int near, int far, int angle)
	{
		this.near = near;
		this.far = far;
		this.angle = angle;
	}

	public void setCenter(int x, int y)
	{
		centerX = x;
		centerY = y;
	}

	public void setAffineTrans(AffineTrans trans)
	{
		affineTrans = trans;
	}
}
