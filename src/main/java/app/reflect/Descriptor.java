package app.reflect;

import app.Element;

public interface Descriptor {
	public Class<?> getTargetType();
	public Element[] getParams();
	public Descriptor copy();
}
