/*
 * Keeps one shared in-memory list of Person objects and stores it on disk with Java serialization.
 * Callers get the single instance from getInstance, change the list through the synchronized add,
 * remove and modify methods, and call saveList or loadList to write or read the file. Both file
 * helpers use the same relative filename, so the file sits in the process's working directory. I/O
 * failures are printed as stack traces, not thrown.
 */
package com.raltetro.clucke.da.prototype.model;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PersonRegistry implements Serializable {

    private static final long serialVersionUID = 1L;
    private static String filename = "personlist.dat";
    
    private List persons = new ArrayList();
    private static PersonRegistry instance;

    private PersonRegistry() {
    }

    /**
     * Creates the instance on the first call; being synchronized, two concurrent first calls
     * cannot create two instances.
     */
    public static synchronized PersonRegistry getInstance() {
      if (instance == null) {
        instance = new PersonRegistry();
      }
      return instance;
    }


    public synchronized boolean addPerson(Person p) {
        boolean result = persons.add(p);
        return result;
    }

    /**
     * Returns the live list itself, so changes made through it change the registry directly.
     */
    public synchronized List getPersons() {
        return persons;
    }


    public synchronized boolean removePerson(Person p) {
        boolean result = persons.remove(p);
        return result;
    }
    
    public synchronized void modifyPerson(Person person){
        // indexOf matches by equals, so the stored element equal to the argument is replaced by
        // the argument object.
        int index = persons.indexOf(person);
        if (index != -1) {
            persons.set(index, person);
        }
        else{
            System.out.println("\n\n\nunable to find person to be modified\n\n\n");
        }
    }

    public void loadList(){
        // A missing or unreadable file keeps the current list.
        List loaded = (List)readDataFromFile();
        if (loaded != null) {
            persons = loaded;
        }
    }
    
    public void saveList(){
        saveDataToFile(persons);
    }

  protected static void saveDataToFile(Object data) {
    try {
        FileOutputStream out = new FileOutputStream (filename);
        try {
            ObjectOutputStream s = new ObjectOutputStream (out);

            // the data is followed by the time of saving
            s.writeObject (data);
            s.writeObject (new Date());
            s.flush();
            s.close();
        } finally {
            out.close();
        }
    }
    catch (FileNotFoundException e) {
        e.printStackTrace();
    } catch (IOException e) {
        e.printStackTrace();
    } 
  }
      
  protected static Object readDataFromFile() {
      Object data = null;
      try {
          FileInputStream in = new FileInputStream (filename);
          try {
              ObjectInputStream s = new ObjectInputStream (in);

              // Only the first object, the list, is read; the Date written after it is left
              // unread.
              data  = s.readObject ();
              s.close();
          } finally {
              in.close();
          }
      } 
      catch (FileNotFoundException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      } catch (ClassNotFoundException e) {
        e.printStackTrace();
      }
      
      // Null when the file is missing, unreadable or holds an unknown class.
      return data;
  }
}
