package app.resources;

/**
 * This is a compile-time constant inlined into callers, so changing it needs every user
 * recompiled.
 */
public abstract class ResourceIdsExt {

	public static final int singleId = 2131492911;
}
