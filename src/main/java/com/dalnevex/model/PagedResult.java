package com.dalnevex.model;

import java.util.List;

public class PagedResult {
    private boolean loaded;
    private String message;
    private String total;
    private List<WeightedName> pages;

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public List<WeightedName> getPages() {
        return pages;
    }

    public void setPages(List<WeightedName> pages) {
        this.pages = pages;
    }
}
