package com.mascotcapsule.micro3d.v3;

/**
 * Stand-in for the phone's MascotCapsule Micro3D v3 API: a fixed-point 3x4 matrix, a 3x3
 * rotation and scale part (4096 = 1.0) and a translation column m03, m13, m23. Angles are in
 * 4096 units a turn.
 */
public class AffineTrans
{
	public int m00, m01, m02, m03;
	public int m10, m11, m12, m13;
	public int m20, m21, m22, m23;

	public AffineTrans()
	{
	}

	public void setIdentity()
	{
		m00 = m11 = m22 = 4096;
		m01 = m02 = m03 = m10 = m12 = m13 = m20 = m21 = m23 = 0;
	}

	public void rotationX(int angle)
	{
		int c = cos(angle), s = sin(angle);
		setRotation(4096, 0, 0, 0, c, -s, 0, s, c);
	}

	public void rotationY(int angle)
	{
		int c = cos(angle), s = sin(angle);
		setRotation(c, 0, s, 0, 4096, 0, -s, 0, c);
	}

	public void rotationZ(int angle)
	{
		int c = cos(angle), s = sin(angle);
		setRotation(c, -s, 0, s, c, 0, 0, 0, 4096);
	}

	public void setRotationX(int angle)
	{
		rotationX(angle);
	}

	public void setRotationY(int angle)
	{
		rotationY(angle);
	}

	/**
	 * Sets this to this times a.
	 */
	public void mul(AffineTrans a)
	{
		mul(this, a);
	}

	/**
	 * Sets this to a times b; either may be this.
	 */
	public void mul(AffineTrans a, AffineTrans b)
	{
		int r00 = dot(a.m00, a.m01, a.m02, b.m00, b.m10, b.m20);
		int r01 = dot(a.m00, a.m01, a.m02, b.m01, b.m11, b.m21);
		int r02 = dot(a.m00, a.m01, a.m02, b.m02, b.m12, b.m22);
		int r03 = dot(a.m00, a.m01, a.m02, b.m03, b.m13, b.m23) + a.m03;
		int r10 = dot(a.m10, a.m11, a.m12, b.m00, b.m10, b.m20);
		int r11 = dot(a.m10, a.m11, a.m12, b.m01, b.m11, b.m21);
		int r12 = dot(a.m10, a.m11, a.m12, b.m02, b.m12, b.m22);
		int r13 = dot(a.m10, a.m11, a.m12, b.m03, b.m13, b.m23) + a.m13;
		int r20 = dot(a.m20, a.m21, a.m22, b.m00, b.m10, b.m20);
		int r21 = dot(a.m20, a.m21, a.m22, b.m01, b.m11, b.m21);
		int r22 = dot(a.m20, a.m21, a.m22, b.m02, b.m12, b.m22);
		int r23 = dot(a.m20, a.m21, a.m22, b.m03, b.m13, b.m23) + a.m23;
		m00 = r00; m01 = r01; m02 = r02; m03 = r03;
		m10 = r10; m11 = r11; m12 = r12; m13 = r13;
		m20 = r20; m21 = r21; m22 = r22; m23 = r23;
	}

	/**
	 * Returns this times v, translation included, as a new vector.
	 */
	public Vector3D transform(Vector3D v)
	{
		return new Vector3D(dot(m00, m01, m02, v.x, v.y, v.z) + m03,
			dot(m10, m11, m12, v.x, v.y, v.z) + m13,
			dot(m20, m21, m22, v.x, v.y, v.z) + m23);
	}

	/**
	 * Sets the view transform of a camera at position looking along look: camera x is up cross
	 * look, camera y is look cross x, camera z is look, and position goes to the origin.
	 */
	public void lookAt(Vector3D position, Vector3D look, Vector3D up)
	{
		Vector3D z = new Vector3D(look);
		z.unit();
		Vector3D x = cross(up, z);
		x.unit();
		Vector3D y = cross(z, x);
		setRotation(x.x, x.y, x.z, y.x, y.y, y.z, z.x, z.y, z.z);
		m03 = -dot(x.x, x.y, x.z, position.x, position.y, position.z);
		m13 = -dot(y.x, y.y, y.z, position.x, position.y, position.z);
		m23 = -dot(z.x, z.y, z.z, position.x, position.y, position.z);
	}

	private void setRotation(int a00, int a01, int a02, int a10, int a11, int a12, int a20, int a21, int a22)
	{
		m00 = a00; m01 = a01; m02 = a02;
		m10 = a10; m11 = a11; m12 = a12;
		m20 = a20; m21 = a21; m22 = a22;
	}

	private static Vector3D cross(Vector3D a, Vector3D b)
	{
		return new Vector3D((int)(((long)a.y * b.z - (long)a.z * b.y) >> 12),
			(int)(((long)a.z * b.x - (long)a.x * b.z) >> 12),
			(int)(((long)a.x * b.y - (long)a.y * b.x) >> 12));
	}

	private static int dot(int a0, int a1, int a2, int b0, int b1, int b2)
	{
		return (int)(((long)a0 * b0 + (long)a1 * b1 + (long)a2 * b2) >> 12);
	}

	private static int cos(int angle)
	{
		return (int)Math.floor(Math.cos(angle * Math.PI / 2048) * 4096 + 0.5);
	}

	private static int sin(int angle)
	{
		return (int)Math.floor(Math.sin(angle * Math.PI / 2048) * 4096 + 0.5);
	}
}
