/*
 * Holds one pending cache write, a file path and its text, and write() passes both to
 * DiskCache.writeFile. Equality and hashCode use the path alone, which lets the write queue
 * replace a pending task for the same file.
 */
package mobi.rennovik.weather.widget.samsung.lib.accuweather.cache;

public class WriteTask {
	final String content;
	final String path;

	public WriteTask(String _path, String _content) {
		this.path = _path;
		this.content = _content;
	}

	public boolean write() {
		return DiskCache.writeFile(this.content, this.path);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if ((o == null) || (getClass() != o.getClass())) {
			return false;
		}
		return this.path.equals(((WriteTask) o).path);
	}

	@Override
	public int hashCode() {
		return this.path.hashCode();
	}
}
