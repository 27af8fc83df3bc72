package com.raltetro.quasar.client.swing.embedding.services;

import com.raltetro.quasar.client.core.common.services.Service;

import java.awt.Color;

import javax.swing.Icon;

//--------------------------------------------------------------------------------------------------------------------
//  service interface to receive information about the title of a gui object
//--------------------------------------------------------------------------------------------------------------------

/**
 * Service interface for title data of a graphical entity. Even child services may use this service to represent title data to the user. The
 * common way to handle the title service is (1) register a title service object at the dialog control, which is responsible for the graphical
 * entity in question. Additionally a context can be specified to allow specified clients to retrieve only their own title service. (2) A
 * client looks for a service of this type in its dialog hierarchy. (3) If one is found, it is a guaranty that it is the right one presenting
 * the title as wished.
 */
public interface TitleService extends Service
{
  //--------------------------------------------------------------------------------------------------------------------
  /**
   * The title as it should be useful displayed to the user.
   *
   * @return the title's text. May be <code>null</code>.
   *
   * @see #setTitle(String)
   */
  String getTitle();

  //--------------------------------------------------------------------------------------------------------------------
  /**
   * Sets the title as it should be useful displayed to the user.
   *
   * @param text the title's text. If <code>null</code> no title will be
   *  set, i.e. the currently set title will be removed.
   *
   * @see #getTitle()
   */
  void setTitle(String text);

  //--------------------------------------------------------------------------------------------------------------------
  /**
   * The title's mnemonic as it should be useful displayed to the user.
   *
   * @return the mnemonic of the title's text.
   *
   * @see #setMnemonic(int)
   */
  int getMnemonic();

  //--------------------------------------------------------------------------------------------------------------------
  /**
   * Sets the title's mnemonic as it should be useful displayed to the
   * user.
   *
   * @param mnemonic the mnemonic of the title's text. If -1 no
   *  mnemonic will be set, i.e. the currently set mnemonic will
   *  be removed.
   *
   * @see #getMnemonic()
   */
  void setMnemonic(int mnemonic);

  //--------------------------------------------------------------------------------------------------------------------
  /**
   * Returns the tool tip text associated with the property.
   *
   * @return the tool tip's text. May be <code>null</code>.
   *
   * @see #setToolTipText(String)
   */
  String getToolTipText();

  //--------------------------------------------------------------------------------------------------------------------
  /**
   * Sets the tool tip text associated with the property.
   *
   * @param text the tool tip's text. If <code>null</code> no tool tip
   *  text will be set, i.e. the currently set tool tip will be removed.
   *
   * @see #getToolTipText()
   */
  void setToolTipText(String text);

  //--------------------------------------------------------------------------------------------------------------------
  /**
   * The icon as it should be useful displayed to the user.
   *
   * @return the icon. May be <code>null</code>.
   *
   * @see #setIcon(javax.swing.Icon)
   */
  Icon getIcon();

  //--------------------------------------------------------------------------------------------------------------------
  /**
   * Sets the icon as it should be useful displayed to the user.
   *
   * @param icon the property's icon. If <code>null</code> no icon
   *  will be set, i.e. the currently set icon will be removed.
   *
   * @see #getIcon()
   */
  void setIcon(Icon icon);

  //--------------------------------------------------------------------------------------------------------------------
  /**
   * The icon as it should be useful displayed to the user, if the
   * corresponding entity is disabled.
   *
   * @return the disabled icon. May be <code>null</code>.
   *
   * @see #setDisabledIcon(javax.swing.Icon)
   */
  Icon getDisabledIcon();

  //--------------------------------------------------------------------------------------------------------------------
  /**
   * Sets the icon as it should be useful displayed to the user, if
   * the corresponding entity is disabled.
   *
   * @param icon the property's disabled icon. If <code>null</code> no
   *  disabled icon will be set, i.e. the currently set disabled icon
   *  will be removed.
   *
   * @see #getDisabledIcon()
   */
  void setDisabledIcon(Icon icon);

  //--------------------------------------------------------------------------------------------------------------------
  /**
   * The color as it should useful be used for the foreground of a user
   * interface object.
   *
   * @return the color as a foreground color.
   */
  Color getForegroundColor();

  //--------------------------------------------------------------------------------------------------------------------
  /**
   * Sets the color as it should useful be used for the foreground of a
   * user interface object.<br>
   * To allow a greater variability in deciding which color should really
   * be used to represent a user interface property, it is possible to
   * set the color <code>null</code>. In this case a corresponding
   * entity may set its default foreground color.
   *
   * @param color the color which should be used for the foreground. May
   *  be <code>null</code>.
   */
  void setForegroundColor(Color color);

  //--------------------------------------------------------------------------------------------------------------------
  /**
   * The color as it should useful be used for the background of a user
   * interface object.
   *
   * @return the color as a background color.
   */
  Color getBackgroundColor();

  //--------------------------------------------------------------------------------------------------------------------
  /**
   * Sets the color as it should useful be used for the background of a
   * user interface object.<br>
   * To allow a greater variability in deciding which color should really
   * be used to represent a user interface property, it is possible to
   * set the color <code>null</code>. In this case a corresponding
   * entity may set its default background color.
   *
   * @param color the color which should be used for the background.
   *  May be <code>null</code>.
   */
  void setBackgroundColor(Color color);

}
