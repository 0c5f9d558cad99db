package SellaRex;

class BatchState {
	// Batch tags
    TagTable settings = new TagTable();
    // Batch options
    OptionSet options = new OptionSet();
    // Batch entries
    EntryList entries = new EntryList();
    // #of elements in the batch
    int count = 0;
    // Pending id changes
    IdMap pending = new IdMap();
    // Array of batch element offsets.
    OffsetList offsets = new OffsetList();
    // Whether the batch is closed
    boolean closed = false;
    // The data version number
    int version = 0;
    // Array of element sizes
    SizeList sizes = new SizeList();
    // Array of IDs changed in the stream
    IdChangeList ids = new IdChangeList();
    // Backup of batch state
    IdMap backup = new IdMap();

	/**
	 * Calculate the total batch size
	 * 
	 * @return Total size of all batch elements
	 */
	int totalSize() {
		int totalSize = 0;
		for (int i = 0; i < this.sizes.size(); i++)
			totalSize += this.sizes.get(i).length;
		return totalSize;
	}

	/**
	 * Locate batch element by ID.
	 * 
	 * @param id
	 *            ID to locate.
	 * @return batch element index if found, or -1 otherwise.
	 */
	int findIdIndex(int id) {
		for (int i = 0; i < this.ids.size(); i++) {
			if (this.ids.get(i).id == id)
				return i;
		}
		return -1;
	}

	/**
	 * Return the minimum file offset where data can be placed.
	 * 
	 * @return Minimum file offset where new data can be placed.
	 */
	long findStartOffset() {
		// If the batch has no offsets yet, start at offset zero.
		if (this.offsets.isEmpty()) {
			return 0L;
		}

		// Search backwards through the batch offsets list to locate the last
		// element that has no id change.
		for (int i = this.offsets.size() - 1; i >= 0; ) {
			// locate changed id
			int j = findOffsetIndex(i);
			// if none, return that offset
			if (j < 0) {
				return this.offsets.get(i);
			}
			// Otherwise, keep looking.
			i--;
		}
		return 0L;
	}

	/**
	 * Locate an id change by its offset index
	 * 
	 * @param index
	 *            Offset index.
	 * @return Index value, or -1 if not found
	 */
	int findOffsetIndex(int index) {
		for (int i = 0; i < this.ids.size(); i++) {
			if (this.ids.get(i).offsetIndex == index)
				return i;
		}
		return -1;
	}

	/**
	 * Check whether an element carries the marker tag
	 * 
	 * @return true if such an element exists
	 */
	boolean hasMarkerElement() {
		if ((this.sizes != null) && (this.sizes.size() > 0)) {
			int sz = this.sizes.size();
			for (int i = 0; i < sz; i++) {
				if (this.sizes.get(i).tag == 116459265L) {
					return true;
				}
			}
		}
		return false;
	}
}
