/*
 * Controls five overlay views in an editor layout that dim and block parts of the screen during a
 * guide. The constructor looks them up in the given root and hides them. Each show method makes a
 * set of masks visible, brings them to the front and attaches one shared touch listener that
 * consumes every event, so the views under a mask get no touches. hideGuideMask hides all five
 * again and removes the listener.
 */
package com.duanqu.qupai.editor;

import android.view.MotionEvent;
import android.view.View;

import com.duanqu.qupai.recorder.R;

public class GuideDIYMaskMeditor {
	private View view;
	private final View mask_title;
	private final View mask_timeline;
	private final View mask_group;
	private final View mask_video;
	private final View mask_category;
	
	/**
	 * Returning true consumes each touch, so a visible mask absorbs taps that would otherwise
	 * reach the views beneath it.
	 */
	private final View.OnTouchListener listener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}
	};
	
	/**
	 * Precondition: root must contain all five guide ids, because each result is used right away
	 * without a null check.
	 */
	public GuideDIYMaskMeditor(View root){
		this.view = root;
		mask_title = view.findViewById(R.id.guide_title);
		mask_timeline = view.findViewById(R.id.guide_timeline);
		mask_video = view.findViewById(R.id.guide_video);
		mask_group = view.findViewById(R.id.guide_group);
		mask_category = view.findViewById(R.id.guide_category);
		
		mask_title.setVisibility(View.GONE);
		mask_timeline.setVisibility(View.GONE);
		mask_group.setVisibility(View.GONE);
		mask_video.setVisibility(View.GONE);
		mask_category.setVisibility(View.GONE);
	}
	
	/**
	 * Masks everything except the timeline, which is left uncovered and still reacts to touch.
	 */
	public void showGuideMaskTimeline() {
		
		mask_title.setVisibility(View.VISIBLE);
		mask_title.bringToFront();
		mask_title.setOnTouchListener(listener);
		
		mask_timeline.setVisibility(View.GONE);
		
		mask_group.setVisibility(View.VISIBLE);
		mask_group.bringToFront();
		mask_group.setOnTouchListener(listener);
		
		mask_video.setVisibility(View.VISIBLE);
		mask_video.bringToFront();
		mask_video.setOnTouchListener(listener);
		
		mask_category.setVisibility(View.VISIBLE);
		mask_category.bringToFront();
		mask_category.setOnTouchListener(listener);
		// Asks for a new layout pass so the bringToFront reordering takes effect.
		view.requestLayout();
	}
	
	public void showGuideMask() {
		
		mask_title.setVisibility(View.VISIBLE);
		mask_title.bringToFront();
		mask_title.setOnTouchListener(listener);
		
		mask_timeline.setVisibility(View.VISIBLE);
		mask_timeline.bringToFront();
		mask_timeline.setOnTouchListener(listener);
		
		mask_group.setVisibility(View.VISIBLE);
		mask_group.bringToFront();
		mask_group.setOnTouchListener(listener);
		
		mask_video.setVisibility(View.VISIBLE);
		mask_video.bringToFront();
		mask_video.setOnTouchListener(listener);
		
		mask_category.setVisibility(View.VISIBLE);
		mask_category.bringToFront();
		mask_category.setOnTouchListener(listener);
		view.requestLayout();
	}
	
	/**
	 * Detaching the listener as well as hiding the masks means nothing stays blocked if a mask is
	 * later shown some other way.
	 */
	public void hideGuideMask() {
		mask_title.setVisibility(View.GONE);
		mask_title.setOnTouchListener(null);
		
		mask_timeline.setVisibility(View.GONE);
		mask_timeline.setOnTouchListener(null);
		
		mask_group.setVisibility(View.GONE);
		mask_group.setOnTouchListener(null);
		
		mask_video.setVisibility(View.GONE);
		mask_video.setOnTouchListener(null);
		
		mask_category.setVisibility(View.GONE);
		mask_category.setOnTouchListener(null);
		
	}
}
