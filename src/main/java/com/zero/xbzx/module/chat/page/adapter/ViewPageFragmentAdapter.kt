/*
 * Pages a fixed list of fragments in order: the page count is the list size, and each position
 * returns the fragment at that index.
 */
package com.zero.xbzx.module.chat.page.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class ViewPageFragmentAdapter(fm: FragmentManager,private var fragments: List<Fragment>) : FragmentPagerAdapter(fm){

    override fun getCount(): Int = fragments.size

    override fun getItem(position: Int): Fragment = fragments[position]


}
