package com.prisario.music.model.skin;

import java.io.Serializable;

/**
 * One image skin: a picture in the app's assets (type 0) or a file the user added (type 1).
 */
public class SkinColor implements Serializable
{
	public int type;
	public String path;

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof SkinColor))
			return false;
		SkinColor other = (SkinColor) o;
		return type == other.type && (path == null ? other.path == null : path.equals(other.path));
	}

	@Override
	public int hashCode()
	{
		return type * 31 + (path == null ? 0 : path.hashCode());
	}
}
