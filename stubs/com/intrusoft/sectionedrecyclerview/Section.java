// Stand-in for the sectioned RecyclerView library's Section (not served by Maven Central): a
// section and the items under it.
package com.intrusoft.sectionedrecyclerview;

import java.util.List;

public interface Section<C> {

    List<C> getChildItems();
}
