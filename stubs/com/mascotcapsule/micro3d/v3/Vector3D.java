package com.mascotcapsule.micro3d.v3;

/**
 * Stand-in for the phone's MascotCapsule Micro3D v3 API: a vector of fixed-point components,
 * where 4096 stands for 1.0.
 */
public class Vector3D
{
	public int x;
	public int y;
	public int z;

	public Vector3D()
	{
	}

	public Vector3D(int x, int y, int z)
	{
		set(x, y, z);
	}

	public Vector3D(Vector3D v)
	{
		set(v.x, v.y, v.z);
	}

	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}

	public int getZ()
	{
		return z;
	}

	public void set(int x, int y, int z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * Scales the vector to length 4096; a zero vector stays as it is.
	 */
	public void unit()
	{
		int length = (int)Math.sqrt((double)x * x + (double)y * y + (double)z * z);
		if(length == 0)
		{
			return;
		}
		set((int)((long)x * 4096 / length), (int)((long)y * 4096 / length), (int)((long)z * 4096 / length));
	}
}
