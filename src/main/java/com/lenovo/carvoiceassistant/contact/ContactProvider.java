/*
 * Base for contact sources. A subclass fills allContacts, and this class searches it by name or
 * number and keeps a whitespace-free name set for random picks and display-name matches.
 * getInstance keeps one shared Android provider, built with the first context it is given.
 * getRandomContactName builds the name set on demand, but getDisplayNames needs it built first.
 */
package com.lenovo.carvoiceassistant.contact;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public abstract class ContactProvider
{
	static ContactProvider instance = null;
	protected Context context;
	protected List<Contact> allContacts = null;
	protected Set<String> allContactNameList = null;
	
	public ContactProvider(Context context) {
		super();
		this.context=context;
		// This calls the subclass override during construction, so the contact list is loaded
		// before any search runs.
		getAllContacts();
	}
	
	public String getRandomContactName() {
		if (allContactNameList == null) {
			initContactDisplayNameList();
		}
		
		String contactName = "";
		if (allContactNameList.size() == 0) {
			return "张三/李四";
		}else {
			Random random = new Random();
			int index = random.nextInt(allContactNameList.size());
			contactName = (String) allContactNameList.toArray()[index];
		}
		return contactName;
	}
	
	public List<Contact> getContacts(String name) {
		name=removeAllSpace(name);
		List<Contact> list = new ArrayList<Contact>();
		for (Contact contact : allContacts) {
			String currentName = removeAllSpace(contact.getName());
			if (currentName.contains(name)) {
				list.add(contact);
			}
		}
		return list;
	}
	
	public void initContactDisplayNameList() {
		Set<String> list = new HashSet<String>();
		for (Contact contact : allContacts) {
			list.add(removeAllSpace(contact.getName()));
		}
		allContactNameList = list;
	}
	
	protected String removeAllSpace(String s){
		return s.replaceAll("\\s*","");
	}
	
	public static ContactProvider getInstance(Context context) {
		if(instance==null)
			instance=new AndroidContactProvider(context);
		
        return instance;
	}
	
	public Contact getContactByName(String name) {
		for (Contact contact : allContacts) {
			String currentName = removeAllSpace(contact.getName());
			// Only the stored name has its whitespace removed; the argument is compared as given,
			// ignoring case, and the first match wins.
			if (currentName.equalsIgnoreCase(name)) {
				return contact;
			}
		}
		return null;
	}
	
	public abstract List<Contact> getAllContacts();
	
	public Contact getContactByNumber(String number) {
		// Only the argument is trimmed and matching is exact, so a query must already be in the
		// stored, stripped form.
		number = number.trim();
		for(Contact contact : allContacts) {
			List<String> numbers = contact.getPhoneNumbers();
			for(String n : numbers) {
				if(n != null && n.equals(number)) {
					return contact;
				}
			}
		}
		return null;
	}
	
	public List<String> getDisplayNames(String name) {
		List<String> names = new ArrayList<String>();
		for (String displayName : allContactNameList) {
			String currentName = removeAllSpace(displayName);
			// An exact match discards earlier partial matches and ends the loop, so the result is
			// either that one name or every name containing the query.
			if (currentName.equals(name)) {
				names.clear();
				names.add(currentName);
				break;
			}
			if (currentName.contains(name)) {
				names.add(displayName);
			}
		}
		return names;
	}
}
