/*
 * Menu button block that collects feed strings and the posts loaded for them. The getters return
 * the live lists, so callers see and change the same state.
 */
package com.info.entity;

import java.util.ArrayList;
import java.util.List;

/** Bloc related button for menus*/
public class MenuBlock extends AbstractBlock{

	private ArrayList<String> _lstFluxRss = new ArrayList<String>();
	private ArrayList<Post> _posts = new ArrayList<Post>();
	
	public MenuBlock(String pText, int pImage, String pName)
	{
		super(pText,pImage,pName);
	}
	
	
	public ArrayList<String> GetFluxRss()
	{
		return _lstFluxRss;
	}
	
	public void AddFluxRss(String fluxRss)
	{
		_lstFluxRss.add(fluxRss);
	}
	
	
	/**
	 * Appends without checking for duplicates; ClearPosts empties the list before a fresh load.
	 */
	public void AddPosts(List<Post> p)
	{
		_posts.addAll(p);		
	}
	
	public ArrayList<Post> GetPosts()
	{
		return this._posts;
	}


	public void ClearPosts() {
		_posts.clear();
	}


	public void AddFluxRss(String flux,boolean displayAdd) {
		_lstFluxRss.add(flux);
		
	}


}
