package com.prisario.music.view.recycle;

/**
 * A row holder told when its drag starts and ends.
 */
public interface ItemSelectListener
{
	void onItemSelected();

	void onItemClear();
}
