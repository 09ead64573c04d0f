/*
 * Holds a user-reported issue: tracker (issue type id) and priority codes, subject, description,
 * an optional requirement id, attachments and device state. serialize writes only tracker,
 * priority, subject, description and attachments as JSON. isFull checks that subject and
 * description hold text, clear resets the fields for reuse, and copyFrom takes a snapshot with its
 * own attachment list.
 */
package com.sysabex.common.models;

import android.text.TextUtils;

import com.sysabex.common.utils.IJsonSerializable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Issue implements Serializable, IJsonSerializable {
	
	private static final long serialVersionUID = 1L;

	private int _tracker; // issue_types
	private int _priority; // issue_priorities
	private String _subject;
	private String _description;
	private Long _rid = null;
	private List<AttachmentPair> _attachments;
	private DeviceEnvironment mState;
	/**
	 * Starts true; only its accessors read or change it here, and neither serialize nor copyFrom
	 * carries it.
	 */
	private boolean mIsAttached = true;
	
	public Issue(){
	}
	
	public Issue(int tracker, int priority, String subject, String description){
		_tracker = tracker;
		_priority = priority;
		_subject = subject;
		_description = description;
	}
	
	public Issue(int tracker, int priority, String subject, String description, List<AttachmentPair> attachments){
		this(tracker, priority, subject, description);
		_attachments = attachments;
	}

	public DeviceEnvironment getState() {
		return mState;
	}

	public boolean getIsAttached(){
		return mIsAttached;
	}
	
	public void setIsAttached(boolean value){
		mIsAttached = value;
	}

	public void setState(DeviceEnvironment state) {
		mState = state;
	}
	
	public void setRequirementId(Long rid){
		_rid = rid;
	}

	public void setTracker(int tracker){
		_tracker = tracker;
	}
	
	public void setPriority(int priority){
		_priority = priority;
	}

	public void setSubject(String subject){
		_subject = subject;
	}

	public void setDescription(String description){
		_description = description;
	}

	public void setAttachments(List<AttachmentPair> attachments){
		_attachments = attachments;
	}	
	
	public int getIssueTypeId(){
		return _tracker;
	}
	
	public int getPriority(){
		return _priority;
	}
	
	public String getSummary(){
		return _subject;
	}
	
	public Long getRequirementId(){
		return _rid;
	}
	
	public boolean isSummaryEmpty(){
		return TextUtils.isEmpty(getSummary());
	}
	
	public String getDescription(){
		return _description;
	}
	
	public boolean isDescriptionEmpty(){
		return TextUtils.isEmpty(getDescription());
	}
	
	public List<AttachmentPair> getAttachments(){
		return _attachments;
	}
	
	public boolean isAttachmentsEmpty(){
		return _attachments == null || _attachments.isEmpty();
	}

	/**
	 * True only when subject and description each contain a non-whitespace character; e.g. a
	 * subject of "  " makes it false.
	 */
	public boolean isFull(){
		return !(_subject == null || _description == null || TextUtils.isEmpty(_subject) 
				|| TextUtils.isEmpty(_subject.trim()) || TextUtils.isEmpty(_description) 
				|| TextUtils.isEmpty(_description.trim()));
	}
	
	/**
	 * Empties the attachment list in place, so anyone holding that list sees it empty; copies made
	 * by copyFrom have their own list and are unaffected. Device state and the attached flag are
	 * kept.
	 */
	public void clear() {
		if(_attachments != null)
			_attachments.clear();
		_subject = "";
		_description = "";
		_rid = null;
		_tracker = 0;
		_priority = 0;
	}

	@Override
	public JSONObject serialize() {
		JSONObject jsIssue = new JSONObject();

		try {
			jsIssue.put("tracker", _tracker);
			jsIssue.put("priority", _priority);
			jsIssue.put("subject", _subject);
			jsIssue.put("description", _description);

			// Without attachments the object has no attachments key at all, rather than an empty
			// array.
			if (_attachments == null || _attachments.size() == 0)
				return jsIssue;
			else {
				JSONArray jsAttachments = new JSONArray();
				for (int i = 0; i < _attachments.size(); i++) {
					// Each attachment becomes an object with its content under file and its name
					// under ApiField.NAME.
					JSONObject attObject = new JSONObject();
					attObject.put("file", _attachments.get(i).getContent());
					attObject.put(ApiField.NAME, _attachments.get(i).getName());
					jsAttachments.put(attObject);
				}
				jsIssue.put("attachments", jsAttachments);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsIssue;
	}

	public static Issue copyFrom(Issue another) {
        Issue result = new Issue();
        // A null source yields an empty issue instead of throwing.
        if (another == null)
            return result;
        // Builds a new list, so a later clear() on either issue leaves the other's attachments,
        // though the list elements themselves are shared. Device state and the attached flag are
        // not copied, so the copy starts with null state and attached true.
        if (another._attachments != null) {
            result._attachments = new ArrayList<>();
            result._attachments.addAll(another._attachments);
        }
        result._description = another._description;
        result._priority = another._priority;
        result._rid = another._rid;
        result._subject = another._subject;
        result._tracker = another._tracker;

        return result;
	}
}
