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
		return o instanceof SkinColor && type == ((SkinColor) o).type && path.equals(((SkinColor) o).path);
	}
}
