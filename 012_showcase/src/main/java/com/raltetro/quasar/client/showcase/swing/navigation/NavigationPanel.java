/*
 * Shows the navigation tree held in the data manager as a JTree and keeps the tree selection and
 * the stored selected node in step. buildTree mirrors the NavigationMenuNode tree into Swing tree
 * nodes and records each mapping in nodeMap. The selection listener forwards every user selection
 * to the dialog actions. updateSelection then resets the tree from the stored node, undoing any
 * selection the dialog refused.
 */
package com.raltetro.quasar.client.showcase.swing.navigation;

import com.raltetro.quasar.client.core.data.DataManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Panel mit Navigationsbaum des Navigation-Dialogs.
 */
public class NavigationPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private DataManager dataManager;
    private NavigationDialogActions navigationDialogActions;

    private JTree menuTree;
    /**
     * Maps each NavigationMenuNode except the root to its Swing tree node, keyed by identity.
     */
    private Map nodeMap;

    public NavigationPanel(DataManager dataManager, NavigationDialogActions navigationDialogActions) {
        this.dataManager = dataManager;
        this.navigationDialogActions = navigationDialogActions;

        nodeMap = new HashMap();

        initComponents();
    }

    private void initComponents() {
        setLayout(new BorderLayout());

        // buildTree fills nodeMap while the tree is built, so the map is complete before
        // updateSelection runs.
        menuTree = new JTree(buildTree((NavigationMenuNode) dataManager.getValue(NavigationDialog.DATA_NAVIGATION_TREE)));
        // The synthetic root stays hidden, and root handles let its children be expanded.
        menuTree.setRootVisible(false);
        menuTree.setShowsRootHandles(true);
        menuTree.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        JScrollPane scrollPane = new JScrollPane(menuTree);
        scrollPane.setMinimumSize(new Dimension(100, 200));
        add(scrollPane, BorderLayout.CENTER);

        menuTree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                TreePath path = menuTree.getSelectionPath();
                if (path != null) {

                    DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) path.getLastPathComponent();
                    navigationDialogActions.selectNode((NavigationMenuNode) selNode.getUserObject());
                    // When selectNode refused the change, this selects the stored node again and
                    // fires the listener once more. selectNode then returns early for the same
                    // node, and setting the same path raises no further event.
                    updateSelection();
                } else {
                    // An empty selection is forwarded as null.
                    navigationDialogActions.selectNode(null);
                    updateSelection();
                }
            }
        });

        updateSelection();
    }

    private void updateSelection() {
        NavigationMenuNode menuNode = (NavigationMenuNode) dataManager.getValue(NavigationDialog.DATA_SELECTED_NODE);
        if (menuNode == null) {
            menuTree.clearSelection();

        } else {
            // A node that is not in the map, such as the root, clears the tree selection.
            DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) nodeMap.get(menuNode);
            if (treeNode != null) {
                menuTree.setSelectionPath(new TreePath(treeNode.getPath()));
            } else {
                menuTree.clearSelection();
            }
        }
    }

    /**
     * Depth-first copy; the returned node itself is not added to nodeMap, so only children are
     * mapped.
     */
    private DefaultMutableTreeNode buildTree(NavigationMenuNode menuNode) {
        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(menuNode);

        Iterator iter = menuNode.getChildren().iterator();
        while (iter.hasNext()) {
            NavigationMenuNode childMenuNode = (NavigationMenuNode) iter.next();
            DefaultMutableTreeNode childTreeNode = buildTree(childMenuNode);
            rootNode.add(childTreeNode);
            nodeMap.put(childMenuNode, childTreeNode);
        }

        return rootNode;
    }
}
