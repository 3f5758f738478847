package app.resources;

/**
 * These are compile-time constants inlined into callers, so changing a value needs every user
 * recompiled.
 */
public abstract class ResourceIds {

	public static final int firstId = 2131296414;
	public static final int secondId = 2131296423;
}
