package org.apache.ddlutils.io;

import java.io.File;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;

import org.apache.ddlutils.model.Database;

/**
 * Stand-in for the model library (see stubs/ in the README): writes a model as XML and reads it
 * back, through JAXB.
 */
public class DatabaseIO {
	public static String encoding = "UTF-8";

	/** the stand-in has no XML schema to validate against, so there is nothing to switch */
	public void setValidateXml(boolean validateXml) {
	}

	public void write(Database model, String fileName) {
		try {
			Marshaller marshaller = JAXBContext.newInstance(Database.class).createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_ENCODING, encoding);
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			marshaller.marshal(model, new File(fileName));
		} catch (JAXBException ex) {
			throw new RuntimeException("Could not write the model to " + fileName + ": " + ex, ex);
		}
	}

	public Database read(String fileName) {
		try {
			return (Database) JAXBContext.newInstance(Database.class).createUnmarshaller().unmarshal(new File(fileName));
		} catch (JAXBException ex) {
			throw new RuntimeException("Could not read the model from " + fileName + ": " + ex, ex);
		}
	}
}
