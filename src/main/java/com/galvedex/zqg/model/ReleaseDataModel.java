/*
 * Holds four option lists: sample entries as id with name, and types, levels and categories as id
 * with title. Each list is stored and returned by reference, so edits through a getter's result
 * change the model, and any list may be null.
 */
package com.galvedex.zqg.model;

import java.util.List;

/**
 * The option lists of the lesson form.
 */
public class ReleaseDataModel {

    private List<SampleBean> sample;
    private List<TypesBean> types;
    private List<LevelBean> level;
    private List<CategoryBean> category;

    public List<SampleBean> getSample() {
        return sample;
    }

    public void setSample(List<SampleBean> sample) {
        this.sample = sample;
    }

    public List<TypesBean> getTypes() {
        return types;
    }

    public void setTypes(List<TypesBean> types) {
        this.types = types;
    }

    public List<LevelBean> getLevel() {
        return level;
    }

    public void setLevel(List<LevelBean> level) {
        this.level = level;
    }

    public List<CategoryBean> getCategory() {
        return category;
    }

    public void setCategory(List<CategoryBean> category) {
        this.category = category;
    }

    /**
     * Labelled by name, where the other three beans use title.
     */
    public static class SampleBean {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * TypesBean, LevelBean and CategoryBean have identical fields but are separate types, so a
     * list of one cannot be passed where another is expected.
     */
    public static class TypesBean {

        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public static class LevelBean {

        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public static class CategoryBean {

        /**
         * Ids are strings matched by equals. For example, a selected category "3" matches the
         * CategoryBean whose id is "3".
         */
        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
