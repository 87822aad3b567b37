/*
 * One page of home-screen projects: paging counters plus a title, a description and a ProjectItem
 * list.
 */
package com.calderen.acl.modle;

import java.util.List;

/**
* 描述：首页项目集合 数据解析模型
*/

public class IndexProject{
	public int curPage;
	public int size;
	public int maxSize;
	public int maxPage;
	public int start;
	public int limit;
	public String title;
	public String describtion;
	public List<ProjectItem> data;
}
