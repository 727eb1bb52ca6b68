/*
 * Pairs an int id with a MusicOnline instance through plain getters and setters and nothing more.
 */
package com.midato.client.data;

import com.midato.client.core.player.MusicOnline;

public class AudioView {
	 int id;
	 MusicOnline view;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public MusicOnline getView() {
		return view;
	}
	public void setView(MusicOnline view) {
		this.view = view;
	}
	 
}
