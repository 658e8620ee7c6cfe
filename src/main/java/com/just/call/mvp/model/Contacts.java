package com.just.call.mvp.model;

import java.io.Serializable;

/**
 * One phone number of a contact; the contact's further numbers follow through getNextContacts.
 * A search sets how the entry matched and the matched text.
 */
public class Contacts implements Serializable {

    public enum SearchByType {
        SearchByName, SearchByPhoneNumber
    }

    private final long id;
    private final String name;
    private final String phoneNumber;
    private final String mNumberType;
    private final String sortKey;
    private Contacts nextContacts;
    private SearchByType searchByType;
    private final StringBuilder matchKeywords = new StringBuilder();

    /**
     * numberType is the phone type (ContactsContract.CommonDataKinds.Phone.TYPE) as text.
     */
    public Contacts(long id, String name, String phoneNumber, String numberType, String sortKey) {
        this.id = id;
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.mNumberType = numberType;
        this.sortKey = sortKey;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getmNumberType() {
        return mNumberType;
    }

    public String getSortKey() {
        return sortKey;
    }

    public Contacts getNextContacts() {
        return nextContacts;
    }

    public void setNextContacts(Contacts nextContacts) {
        this.nextContacts = nextContacts;
    }

    public SearchByType getSearchByType() {
        return searchByType;
    }

    public StringBuilder getMatchKeywords() {
        return matchKeywords;
    }

    /**
     * Records how a search matched this entry and the text it matched.
     */
    public void setMatch(SearchByType searchByType, String keyword) {
        this.searchByType = searchByType;
        matchKeywords.setLength(0);
        matchKeywords.append(keyword);
    }
}
