/*
 * Holds an area name and its schools, with getters only. schools may be null, and the adapter
 * counts that as no schools.
 */
package com.rendanor.bean;

import java.util.List;

/**
 * One area of the branch-school list (api/branch_campus) with the schools in it.
 */
public class AreaSchoolInfo {

    private String name;
    private List<SchoolInfo> schools;

    public String getName() {
        return name;
    }

    public List<SchoolInfo> getSchools() {
        return schools;
    }

    /**
     * One school's name, address and phone, each shown as text in a child row.
     */
    public static class SchoolInfo {

        private String name;
        private String address;
        private String phone;

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public String getPhone() {
            return phone;
        }
    }
}
