package core;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Merges trees of DataElement vectors in place, and builds a tree of elements into a string
 * through a TreeBuilder.
 */
public class ElementMerger {

    /**
     * Matches names exactly, the same as passing fuzzyMatch as false.
     */
    public static void mergeElements(Vector<DataElement> currentElements, Vector<DataElement> newElements, int siblingOp)
            throws QueryException {
        mergeElements(currentElements, newElements, siblingOp, false);
    }

    // siblingOp 0 adds repeated elements as further siblings, 1 merges them into the sibling with the same key
    public static void mergeElements(Vector<DataElement> currentElements, Vector<DataElement> newElements, int siblingOp,
                                     boolean fuzzyMatch)
            throws QueryException {
        // Only currentElements is changed. New elements are added by reference, so the two trees
        // then share those nodes.
        DataElement currentElement = null;
        DataElement newElement = null;
        // newElementKey and keyMatched carry over from one new element to the next, so a run of
        // equal names is handled as a group.
        String newElementKey = "";
        boolean keyMatched = false;
        // j can also move forward inside the loop, when the children branch consumes following new
        // elements.
        for (int j = 0; j < newElements.size(); j++) {
            boolean foundMatch = false;
            newElement = newElements.elementAt(j);
            // a repeat of the previous name that found no match is appended as it is
            if ((((fuzzyMatch) && (StringUtils.looseEquals(newElementKey, newElement.name)))
                    || ((!fuzzyMatch) && (newElementKey.equals(newElement.name)))) && (!keyMatched)) {
                currentElements.add(newElements.elementAt(j));
                continue;
            }

            // Reset before the search, so keyMatched says only whether the current name found a
            // match.
            keyMatched = false;
            newElementKey = newElement.name;
            for (int k = 0; k < currentElements.size(); k++) {
                // see if there is an element that has the same name already
                currentElement = currentElements.elementAt(k);
                if (((fuzzyMatch) && (StringUtils.looseEquals(newElement.name, currentElement.name)))
                        || ((!fuzzyMatch) && (newElement.name.equals(currentElement.name)))) {
                    foundMatch = true;
                    keyMatched = true;

                    // neither node repeats and the new one has children or attributes
                    if ((newElement.children.size() > 0 || newElement.attributes.size() > 0) && (!newElement.repeated)
                            && (!currentElement.repeated)) {
                        // merge the children, or take the value of a leaf
                        if (currentElement.children.size() > 0 || newElement.children.size() > 0) {
                            // The recursion keeps both siblingOp and fuzzyMatch for the children.
                            mergeElements(currentElement.children, newElement.children, siblingOp, fuzzyMatch);
                        } else {
                            // Neither node has children, so the new one has only attributes; its
                            // value replaces the old value before the attributes are merged.
                            currentElement.value = newElement.value;
                        }
                        mergeAttributes(currentElement.attributes, newElement.attributes, fuzzyMatch);
                        // Stops at the first match, so later siblings with the same name are left
                        // unchanged.
                        break;
                    } else {
                        if ((newElement.repeated) || (currentElement.repeated)) {
                            if (siblingOp == 0) {
                                if (newElement.children.size() > 0) {
                                    DataElement copy = null;
                                    while (newElement.name.equals(currentElement.name)) {
                                        copy = currentElement.copy();
                                        // The three-argument overload used here always matches
                                        // names exactly, whatever fuzzyMatch is.
                                        mergeElements(copy.children, newElement.children, siblingOp);
                                        currentElements.add(k++, copy);
                                        if (j + 1 < newElements.size()) {
                                            newElement = newElements.elementAt(++j);
                                        } else {
                                            k = currentElements.size();
                                            break;
                                        }
                                    }
                                } else {
                                    // a leaf without attributes is replaced by the new sibling
                                    boolean replaceMatch = false;
                                    // Replace rather than add only when the existing sibling is a
                                    // bare leaf.
                                    if ((currentElement.children.size() == 0) && (currentElement.attributes.size() == 0)) {
                                        replaceMatch = true;
                                    }

                                    if (!newElement.repeated) {
                                        newElement.repeated = true;
                                    }

                                    // The new element goes in front of the match. With
                                    // replaceMatch the old match, now at k + 1, is removed, so the
                                    // new element takes its place.
                                    currentElements.insertElementAt(newElement, k);
                                    if (replaceMatch) {
                                        currentElements.remove(k + 1);
                                        break;
                                    } else {
                                        k++;
                                    }
                                    break;
                                }
                                // Goes on to the next existing element instead of stopping at this
                                // match.
                                continue;
                            } else if (siblingOp == 1) {
                                // search for the key element of the new element
                                DataElement newKey = null;
                                // The key is the first child flagged isKey.
                                for (int i = 0; i < newElement.children.size(); i++) {
                                    if (((DataElement) newElement.children.elementAt(i)).isKey) {
                                        newKey = (DataElement) newElement.children.elementAt(i);
                                        break;
                                    }
                                }

                                boolean foundValidRow = false;

                                if (newKey == null) {
                                    // With siblingOp 1 a repeated element must carry a key child,
                                    // or the merge fails.
                                    throw new QueryException("500",
                                            "Unable to find a key on element " + newElement.name + ".");
                                }

                                // now go through all the rows and see if they
                                // match the newKey row
                                while (newElement.name.equals(currentElement.name)) {
                                    // Walks forward through the run of siblings that share the new
                                    // element's name.
                                    DataElement currentKey = null;
                                    for (int i = 0; i < currentElement.children.size(); i++) {
                                        if (((DataElement) currentElement.children.elementAt(i)).name.equals(newKey.name)) {
                                            currentKey = (DataElement) currentElement.children.elementAt(i);
                                            break;
                                        }
                                    }
                                    // A row matches when its child of the key's name has an equal
                                    // value. Its children take the merge, and k is moved to the
                                    // end so the outer loop stops.
                                    if ((currentKey != null) && (newKey.name.equals(currentKey.name)) && (newKey.value.equals(currentKey.value))) {
                                        mergeElements(currentElement.children, newElement.children, siblingOp);
                                        k = currentElements.size();
                                        foundValidRow = true;
                                        break;
                                    }
                                    // Running out of elements while still inside the run appends
                                    // the new row at the end.
                                    if (k + 1 < currentElements.size()) {
                                        currentElement = currentElements.elementAt(++k);
                                    } else {
                                        k++;
                                        break;
                                    }
                                }

                                if (!foundValidRow) {
                                    // The run ended at an element with another name, or at the end,
                                    // so the new row goes right after the last same-name row.
                                    currentElements.insertElementAt(newElement, k++);
                                }
                            }
                        } else {
                            // The new element has no children or attributes: only value, format
                            // and type are copied, and the existing children and attributes stay.
                            currentElement.value = newElement.value;
                            currentElement.format = newElement.format;
                            currentElement.type = newElement.type;
                            break;
                        }

                    }

                }
            }
            // if the element wasn't found in the list, add it now
            if (!foundMatch) {
                // An unmatched element is appended at the end, keeping the order of newElements.
                currentElements.add(newElements.elementAt(j));
            }
        }
    }

    /**
     * The first attribute with a matching name takes the new value, and unmatched ones are
     * appended by reference. A duplicate name in newAttributes updates the copy that was appended
     * just before it.
     */
    public static void mergeAttributes(Vector<DataAttribute> currentAttributes, Vector<DataAttribute> newAttributes, boolean fuzzyMatch)
            throws QueryException {
        DataAttribute currentAttr = null;
        DataAttribute newAttr = null;

        for (int j = 0; j < newAttributes.size(); j++) {
            boolean foundMatch = false;
            for (int k = 0; k < currentAttributes.size(); k++) {
                // see if there is an attribute that has the same name already
                newAttr = newAttributes.elementAt(j);
                currentAttr = currentAttributes.elementAt(k);
                if (((fuzzyMatch) && (StringUtils.looseEquals(newAttr.name, currentAttr.name)))
                        || ((!fuzzyMatch) && (newAttr.name.equals(currentAttr.name)))) {
                    foundMatch = true;
                    currentAttr.value = newAttr.value;
                    break;
                }
            }
            // if the attribute wasn't found in the list, add it now
            if (!foundMatch) {
                currentAttributes.add(newAttributes.elementAt(j));
            }
        }
    }

    /**
     * Builds a string from the elements and their attributes.
     *
     * @param elements
     */
    public static String build(Vector<DataElement> elements) throws QueryException {
        // Each call uses default options and a fresh builder, so nothing carries over between
        // builds.
        BuildOptions options = new BuildOptions();
        TreeBuilder treeBuilder = new TreeBuilder();
        return appendElements(elements, treeBuilder, options);

    }

    // Adds the elements and their attributes to the tree builder, recursing into child elements
    private static String appendElements(Vector<DataElement> elements, TreeBuilder treeBuilder,
                                         BuildOptions options) throws QueryException {
        // visitedTags is local to one call, so duplicate paths are counted only among the siblings
        // of a single vector.
        treeBuilder.setSeparator(options.separator);
        // now go through each element and start processing it
        String content = null;
        // index suffix for a path that was already added
        String suffix = "";
        DataElement element = null;
        Vector<DataElement> curVector;
        // the data type we'll be using for this element
        int dataType = 0;
        ArrayList visitedTags = new ArrayList();
        for (int j = 0; j < elements.size(); j++) {
            content = elements.get(j).value;
            element = elements.get(j);
            // Types 0 and 1 are wrapped below, and toOutputType sends them out raw.
            dataType = toOutputType(element.type);
            if (element.children.size() == 0) {
                content = elements.get(j).value.trim();
                // Type 1 leaves are wrapped in brackets. For example " a,b " becomes "[a,b]" and
                // an empty value becomes "[]". Type 0 does the same with braces.
                if (element.type == 1) {
                    if (!StringUtils.isNullOrEmpty(content)) {
                        if (content.charAt(0) != '[') {
                            content = "[" + content;
                        }
                        if (content.charAt(content.length() - 1) != ']') {
                            content = content + "]";
                        }
                    } else {
                        content = "[]";
                    }
                }
                if (element.type == 0) {
                    if (!StringUtils.isNullOrEmpty(content)) {
                        if (content.charAt(0) != '{') {
                            content = "{" + content;
                        }
                        if (content.charAt(content.length() - 1) != '}') {
                            content = content + "}";
                        }
                    } else {
                        content = "{}";
                    }
                }
            }

            // Skipped when there is no content, no attributes, and either empty values are
            // excluded or the element has children. Its children are still processed below.
            if ((StringUtils.isNullOrEmpty(content))
                    && ((!options.includeEmpty) || (element.children.size() > 0))
                    && (element.attributes.size() <= 0)) {
                // nothing to add for this element
            } else {
                // otherwise build it out
                if (visitedTags.contains(element.path)) {
                    // if the tag is duplicate, we need to adjust the index here
                    suffix = countOccurrences(visitedTags, element.path);
                } else {
                    suffix = "";
                }

                for (int i = 0; i < element.attributes.size(); i++) {
                    // Attribute keys are the element key plus "@" and the attribute name.
                    treeBuilder.put(replaceIndexPrefix(element.path,
                            options.separator)
                            + suffix + "@"
                            + ((DataAttribute) element.attributes.get(i)).name,
                            ((DataAttribute) element.attributes.get(i)).value);
                }
                treeBuilder.put(replaceIndexPrefix(element.path, options.separator) + suffix,
                        content, dataType);
                visitedTags.add(element.path);
            }

            // now deal with the child elements
            curVector = elements.get(j).children;
            if (curVector.size() > 0) {
                // The builder is shared and the returned string is discarded. Only the outermost
                // call's result is returned.
                appendElements(curVector, treeBuilder, options);
            }
        }

        if (options.formatOutput) {
            return StringUtils.prettyPrint(treeBuilder.toString());
        }
        return treeBuilder.toString();
    }

    // maps an element type to the output type of the tree builder
    private static int toOutputType(int type) {
        // Types -1, 0 and 1 go out raw. Any type not listed falls back to string.
        if ((type == -1)
                || (type == 0)
                || (type == 1)) {
            return QueryParam.TYPE_RAW;
        } else if (type == 2) {
            return QueryParam.TYPE_STRING;
        } else if (type == 3) {
            return QueryParam.TYPE_INT;
        } else if (type == 4) {
            return QueryParam.TYPE_DOUBLE;
        } else if (type == 5) {
            return QueryParam.TYPE_CURRENCY;
        }
        return QueryParam.TYPE_STRING;
    }

    private static String replaceIndexPrefix(String tag, char separator) {
        // Drops the separator before an index. With a separator of '/', "a/[1]" becomes "a[1]".
        return StringUtils.replace(tag, (separator) + "[", "[");
    }

    private static String countOccurrences(ArrayList visitedTags, String tag) {
        // Counts earlier uses of the path, so the second use gives "[1]".
        int tagCount = 0;
        for (int i = 0; i < visitedTags.size(); i++) {
            if (((String) visitedTags.get(i)).equals(tag)) {
                tagCount++;
            }
        }
        return "[" + tagCount + "]";
    }

}
