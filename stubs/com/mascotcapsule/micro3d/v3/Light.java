package com.mascotcapsule.micro3d.v3;

/**
 * Stand-in for the phone's MascotCapsule Micro3D v3 API: a directional light with its diffuse
 * and ambient intensities (4096 = 1.0), kept for the renderer.
 */
public class Light
{
	private Vector3D direction = new Vector3D();
	private int directionalIntensity;
	private int ambientIntensity;

	public Light()
	{
	}

	public Light(Vector3D direction, int directionalIntensity, int ambientIntensity)
	{
		this.direction = new Vector3D(direction);
		this.directionalIntensity = directionalIntensity;
		this.ambientIntensity = ambientIntensity;
	}
}
